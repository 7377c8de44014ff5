package com.velnerix.webapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The host list as fetched: its flag and the hosts to try in order.
 */
public class HostConfig {

    public boolean mainValid;

    public List<Host> hostList = new ArrayList<>();
}

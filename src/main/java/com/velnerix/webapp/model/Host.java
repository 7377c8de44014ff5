package com.velnerix.webapp.model;

/**
 * One site address from the host list, e.g. "http://a.com".
 */
public class Host {

    public String url;

    public Host(String url) {
        this.url = url;
    }
}

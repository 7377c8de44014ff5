/*
 * Loads a comma-separated host list with a GET to the configured base URL and parses it into
 * HostConfig with a custom parser in place of the default JSON one.
 */
package com.velnerix.webapp.net;

import com.google.gson.reflect.TypeToken;
import com.velnerix.lib.cache.http.HttpRequest;
import com.velnerix.lib.cache.http.convert.StringMapper;
import com.velnerix.lib.cache.c.HttpOnlyCache;
import com.velnerix.webapp.util.ServerConfig;
import com.velnerix.webapp.model.Host;
import com.velnerix.webapp.model.HostConfig;

import java.util.ArrayList;
import java.util.List;

public class HostListLoader extends HttpOnlyCache<HostConfig> {

    public HostListLoader() {

        super(new TypeToken<HostConfig>() {
        }, null);

        // No path is set, so the GET goes to the base URL itself.
        HttpRequest request = new HttpRequest();
        request.baseUrl = ServerConfig.getBaseUrl();
        request.httpMethod = 0;
        setRequest(request);

        // Replaces the remote source's default parser, so the response is read as plain
        // comma-separated text, not JSON.
        getRemoteSource().setOnFetched(new StringMapper<HostConfig>() {

            @Override
            public HostConfig parse(String s) {
                return parseHostConfig(s);
            }

            public HostConfig parseHostConfig(String s) {
                // "1, a.com, b.com" gives mainValid true and hosts "a.com" and "b.com". The
                // trailing line separator from the stream reader is removed by trim.
                String[] nodes = s.split(",");
                String mainConfig = nodes[0];
                HostConfig config = new HostConfig();
                config.mainValid = "1".equals(mainConfig.trim());

                // With only the first field, as in "0", hostList is left as HostConfig sets it.
                if (nodes.length > 1) {
                    List<Host> hostList = new ArrayList<>();
                    for (int i = 1; i < nodes.length; i++) {
                        String hostAddr = nodes[i].trim();
                        Host host = new Host(hostAddr);
                        hostList.add(host);
                    }

                    config.hostList = hostList;
                }

                return config;
            }
        });
    }
}

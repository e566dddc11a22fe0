package com.qx.wz.pop.rpc.apiService;

import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.dto.NetworkFlow;
import com.qx.wz.pop.rpc.dto.Track;
import com.qx.wz.pop.rpc.dto.Waypoint;
import com.qx.wz.pop.rpc.result.Result;

import java.util.List;

/*
 * Stand-in (part of the positioning SDK's REST client, see PopApiServiceFactory): the upload
 * service of a session's track, cloud logs, positions and traffic counts. The records go to the
 * in-process stand-in server, which keeps them for an app key it knows.
 */
public final class ShadowService {
    private final PopApiServiceFactory client;

    public ShadowService(PopApiServiceFactory client) {
        this.client = client;
    }

    public Result uploadTrack(Track track) {
        return client.store(track);
    }

    public Result uploadCloudLogs(List<CloudLog> cloudLogs) {
        return client.store(cloudLogs);
    }

    public Result uploadWaypoints(List<Waypoint> waypoints) {
        return client.store(waypoints);
    }

    public Result uploadNetworkFlows(List<NetworkFlow> flows) {
        return client.store(flows);
    }
}

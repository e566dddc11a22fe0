package com.qx.wz.pop.rpc.common;

/*
 * Stand-in (part of the positioning SDK's REST client, see PopApiServiceFactory): how the client
 * talks to the account and upload service.
 */
public enum Protocol {
    REST
}

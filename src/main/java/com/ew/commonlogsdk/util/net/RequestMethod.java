/*
 * The two verbs HttpMethod.execute knows; only POST sends a body.
 */
package com.ew.commonlogsdk.util.net;

public enum RequestMethod {
    GET, POST
}

// Stands in for the Facebook SDK's com.facebook.HttpMethod: the method of a Graph API request.
package com.facebook;

/**
 * Unlike the SDK's enum, this one has no POST.
 */
public enum HttpMethod {
    GET,
    DELETE
}

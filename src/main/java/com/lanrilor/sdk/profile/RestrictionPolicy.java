package com.lanrilor.sdk.profile;

/**
 * The restriction policy the anchor app reports as JSON; read with Gson.
 */
public class RestrictionPolicy {
}

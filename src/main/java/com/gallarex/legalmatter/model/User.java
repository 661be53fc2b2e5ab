/*
 * Mutable holder of the token, profile and access flags; UserSession replaces it whole on each
 * successful reply.
 */
package com.gallarex.legalmatter.model;

/**
 * The signed-in user as the server last described it; every field is null or false until a user
 * reply fills it.
 */
public final class User {

    public String token;
    public String name;
    public String email;
    public boolean subscribed;
    public boolean pptAccess;
}

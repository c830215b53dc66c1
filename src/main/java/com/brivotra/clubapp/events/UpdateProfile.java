package com.brivotra.clubapp.events;

/**
 * Posted on EventBus when the member's profile has changed, so the home screen fetches it again.
 */
public class UpdateProfile {
}

/*
 * Carries one or more ProfileBean objects as an event payload; the single-profile constructor
 * wraps its argument in a one-element array.
 */
package com.brirador.utils.gui.profile;

import java.util.Arrays;

public class ProfileEvent {

    private final ProfileBean[] profiles;

    public ProfileEvent(ProfileBean profile) {
        this(new ProfileBean[] {profile});
    }

    public ProfileEvent(ProfileBean[] profiles) {
        this.profiles = profiles;
    }

    public ProfileBean[] getProfiles() {
        return profiles;
    }

    @Override
    public String toString() {
        return "ProfileEvent [profiles=" + Arrays.toString(profiles) + "]";
    }
}

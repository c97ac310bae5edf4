// Stand-in for Paper's com.destroystokyo.paper.profile.ProfileProperty: a named profile value,
// such as a head's "textures".
package com.destroystokyo.paper.profile;

import java.util.Objects;

public final class ProfileProperty {

    private final String name;
    private final String value;

    /**
     * No signature and no null check here; Paper's keeps a signature and rejects a null name or
     * value.
     */
    public ProfileProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProfileProperty p && p.name.equals(name) && p.value.equals(value);
    }

    @Override
    public int hashCode() { return Objects.hash(name, value); }
}

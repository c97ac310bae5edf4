// Stand-in for Paper's com.destroystokyo.paper.profile.PlayerProfile: an id, a name and properties.
package com.destroystokyo.paper.profile;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class PlayerProfile {

    private final UUID id;
    private final String name;
    private final Set<ProfileProperty> properties = new HashSet<>();

    public PlayerProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Paper replaces a property of the same name, whereas this HashSet keeps an equal property
     * already held and otherwise adds the new one beside it.
     */
    public void setProperty(ProfileProperty property) { properties.add(property); }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayerProfile p && Objects.equals(p.id, id) && Objects.equals(p.name, name)
                && p.properties.equals(properties);
    }

    @Override
    public int hashCode() { return Objects.hash(id, name); }
}

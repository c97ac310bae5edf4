// Stand-in for Paper's org.bukkit.inventory.meta.SkullMeta: a head's meta with its profile.
package org.bukkit.inventory.meta;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.Objects;

/**
 * A subclass here; on Paper SkullMeta is an interface.
 */
public class SkullMeta extends ItemMeta {

    private PlayerProfile profile;

    public void setPlayerProfile(PlayerProfile profile) { this.profile = profile; }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(((SkullMeta) o).profile, profile);
    }

    @Override
    public int hashCode() { return super.hashCode(); }
}

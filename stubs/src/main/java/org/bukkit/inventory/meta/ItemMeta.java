// Stand-in for Paper's org.bukkit.inventory.meta.ItemMeta: display name, lore and a persistent
// data container.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * A concrete class here; on Paper ItemMeta is an interface whose implementations come from the
 * server.
 */
public class ItemMeta implements Cloneable {

    private Component displayName;
    private List<Component> lore;
    private PersistentDataContainer container = new PersistentDataContainer();

    public void displayName(Component displayName) { this.displayName = displayName; }

    public void lore(List<? extends Component> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() { return container; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.container = new PersistentDataContainer();
            container.copyTo(copy.container, true);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && m.getClass() == getClass()
                && Objects.equals(m.displayName, displayName) && Objects.equals(m.lore, lore)
                && m.container.equals(container);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore); }

    /** The plain name and lore, joined by " | ". */
    @Override
    public String toString() {
        List<String> lines = new ArrayList<>();
        if (displayName != null) lines.add(PlainTextComponentSerializer.plainText().serialize(displayName));
        if (lore != null) lore.forEach(line -> lines.add(PlainTextComponentSerializer.plainText().serialize(line)));
        return String.join(" | ", lines);
    }
}

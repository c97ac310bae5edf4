// Stand-in for Paper's org.bukkit.persistence.PersistentDataType: the BYTE and STRING types.
package org.bukkit.persistence;

/**
 * Only the complex type; Paper's is an interface.
 */
public final class PersistentDataType<P, C> {

    public static final PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>(Byte.class);
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);

    private final Class<C> complexType;

    private PersistentDataType(Class<C> complexType) { this.complexType = complexType; }

    public Class<C> getComplexType() { return complexType; }
}

// Stand-in for Minecraft's ServerInfo (ServerData) (not the real game): the entry of the dedicated server the client joined.
package net.minecraft;

public class class_642 {
    public final String field_3752;
    public final String field_3761;

    /** Host: a server entry with its name and address. */
    public class_642(String name, String address) {
        this.field_3752 = name;
        this.field_3761 = address;
    }
}

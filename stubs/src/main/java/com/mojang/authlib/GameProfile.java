// Stand-in for the host: authlib's GameProfile, a player's id and name (equal by id).
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    public final UUID id;
    public final String name;

    public GameProfile(UUID id, String name) { this.id = id; this.name = name; }
    public UUID getId() { return id; }
    public String getName() { return name; }
    /**
     * Compares the id only; authlib's GameProfile also compares the name.
     */
    @Override public boolean equals(Object o) { return o instanceof GameProfile p && java.util.Objects.equals(id, p.id); }
    @Override public int hashCode() { return java.util.Objects.hashCode(id); }
    @Override public String toString() { return "GameProfile[" + name + "/" + id + "]"; }
}

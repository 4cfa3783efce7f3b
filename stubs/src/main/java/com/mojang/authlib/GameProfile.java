// Stand-in for the host: GameProfile (skeleton).
package com.mojang.authlib;


public class GameProfile {
    public GameProfile() { }
}

// Stand-in for the host: Command (skeleton).
package com.mojang.brigadier;


public interface Command<T> {
}

/*
 * Registers the single voice sound event in the herobrinjr namespace through a deferred register,
 * so it is created only when registration runs.
 */
package com.ralnetia.herobrinjr.registry;

import com.ralnetia.herobrinjr.HerobrinJr;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    private ModSounds() {}

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "herobrinjr");

    public static final RegistryObject<SoundEvent> VOICE =
            SOUNDS.register("voice", () -> SoundEvent.m_262824_(HerobrinJr.id("voice")));
}

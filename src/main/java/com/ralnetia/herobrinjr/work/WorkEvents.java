package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event hooks for work tasks: drops of the kid's kills go into his pocket, and
 * recent player deaths are remembered for a few minutes.
 */
@Mod.EventBusSubscriber(modid = "herobrinjr", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorkEvents {

    private WorkEvents() {
    }

    /**
     * When a working kid made the kill, the pocket absorbs the drops it takes;
     * the rest drop as usual.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingDrops(net.minecraftforge.event.entity.living.LivingDropsEvent event) {
        // LOW priority runs this after normal-priority listeners; only drops of a kill made while
        // working are affected.
        if (event.getSource().m_7639_() instanceof LittleHerobrineEntity kid && kid.isWorking()) {
            // Stacks the pocket reports as absorbed are removed; the others stay in the drop list.
            event.getDrops().removeIf(stack -> kid.work().pocket().absorb(stack));
        }
    }

    private record Death(UUID player, ResourceKey<Level> dim, BlockPos pos, long at) {
    }

    /**
     * Shared across threads, so every access synchronizes on the list itself.
     */
    private static final List<Death> DEATHS = new ArrayList<>();

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        synchronized (DEATHS) {
            final long now = System.currentTimeMillis();
            // Entries older than 360_000 ms, six minutes, are pruned only here, when a new death
            // arrives.
            DEATHS.removeIf(d -> now - d.at() > 360_000);
            DEATHS.add(new Death(player.m_20148_(), player.m_9236_().m_46472_(),
                    player.m_20183_(), now));
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        synchronized (DEATHS) {
            // Cleared on stop so deaths do not carry over into the next server in the same
            // process.
            DEATHS.clear();
        }
    }

    /** Whether another player died within 8 blocks of pos, in this dimension, in the last six minutes. */
    static boolean nearSomeoneElsesDeath(Level level, BlockPos pos, @Nullable UUID my) {
        synchronized (DEATHS) {
            final long now = System.currentTimeMillis();
            for (Death d : DEATHS) {
                // Age is checked again because pruning only happens on new deaths; a null my
                // excludes nobody.
                if (now - d.at() < 360_000 && d.dim() == level.m_46472_()
                        && !d.player().equals(my) && d.pos().m_123314_(pos, 8.0)) {
                    return true;
                }
            }
            return false;
        }
    }
}

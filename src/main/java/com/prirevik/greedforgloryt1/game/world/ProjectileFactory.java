package com.prirevik.greedforgloryt1.game.world;

/**
 * Interface for class that generates new projectiles.
 *
 */
public interface ProjectileFactory {

    /**
     * Generates a new projectile.
     *
     * @param performer The game host for the new projectile.
     */
    public Squad create(GameHost performer);
}

/*
 * Gives each Squad it makes, a BasicProjectile, an id from a per-instance counter, so each factory
 * hands out 1, 2, 3 and so on.
 */
package com.prirevik.greedforgloryt1.game;

import com.prirevik.greedforgloryt1.game.world.BasicProjectile;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.ProjectileFactory;
import com.prirevik.greedforgloryt1.game.world.Squad;

/**
 * Creates entities with sequential ids
 * 
 */
public class CounterEntityFactory implements ProjectileFactory {

	private int nextId = 0;

	@Override
	public Squad create(GameHost game) {
		BasicProjectile basic = new BasicProjectile(game);
		basic.setId(++nextId);
		return basic;
	}
}

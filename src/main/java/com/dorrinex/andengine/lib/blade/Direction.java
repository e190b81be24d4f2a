package com.dorrinex.andengine.lib.blade;

/**
 * Direction d'un point vers un autre (x, y).
 */
public class Direction {
	public float x;
	public float y;

	public Direction(float x, float y) {
		this.x = x;
		this.y = y;
	}
}

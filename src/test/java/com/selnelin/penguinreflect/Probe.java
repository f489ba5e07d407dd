package com.selnelin.penguinreflect;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test support: runs frames until a condition holds, and reads or sets the game's own state. */
public final class Probe {

	private Probe() {}

	/** A field of target, or a static field when target is a Class. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object target, String name) {
		try {
			return (T) field(target, name).get(target instanceof Class ? null : target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target instanceof Class ? null : target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Object target, String name) throws NoSuchFieldException {
		for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Runs frames until done holds, at most maxFrames of them. */
	public static void until(GameHost host, BooleanSupplier done, int maxFrames) {
		for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) host.frames(1);
		assertTrue("not reached in " + maxFrames + " frames", done.getAsBoolean());
	}
}

package net.milkbowl.vault.permission;

/**
 * Stand-in for Vault's Permission. Nothing provides one here, so AutoCleaner falls back to the
 * players' own permissions.
 */
public abstract class Permission {
}

/*
 * Declares a public class in the plugin package with no members.
 */
package me.obbelia.resperm;

public class configManager {
}

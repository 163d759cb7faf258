// Stand-in for the Paper server API: a velocity.
package org.bukkit.util;

public record Vector(double x, double y, double z) {
}

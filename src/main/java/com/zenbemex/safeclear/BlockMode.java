package com.zenbemex.safeclear;

/**
 * Comportement de blocage d'un type d'entité.
 */
enum BlockMode {
    /** Bloque uniquement les créatures naturelles ; les spawns volontaires fonctionnent. */
    NATURAL,
    /** Bloque tout ce qui naît via le système de spawn (joueur, spawner, reproduction...). */
    SPAWN,
    /** Détruit tous les exemplaires existants et bloque toute nouvelle apparition. */
    EXISTENCE
}

package com.zenbemex.safeclear;

/**
 * Mémorise l'état d'un élément supprimé afin de pouvoir le restaurer ultérieurement.
 *
 * <p>Chaque classe ne conserve qu'un instantané (snapshot) de l'état utile à la
 * recréation de l'élément : position, type, métier, contenu, etc.</p>
 */
interface Undoable {
    /**
     * May do nothing when the recorded world is no longer loaded.
     */
    void restore();
}

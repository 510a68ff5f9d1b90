/*
 * Gives each thread its own PathFinder, created lazily on first get through createFinder.
 */
package com.prirevik.greedforgloryt1.action;

final class PathFinderHolder extends ThreadLocal {

    protected PathFinder createFinder() {
        return new PathFinder();
    }

    @Override
    protected Object initialValue() {
        return createFinder();
    }

}

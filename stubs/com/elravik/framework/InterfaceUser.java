// Stand-in for the game's plug-in framework (not part of this plug-in): marks a user adapter.
package com.elravik.framework;

public interface InterfaceUser {
}

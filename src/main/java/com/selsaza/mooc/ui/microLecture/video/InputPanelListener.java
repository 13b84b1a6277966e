/*
 * Callbacks for an input panel: send a red heart, or send gold with a count and path.
 */
package com.selsaza.mooc.ui.microLecture.video;

public interface InputPanelListener {

    void sendRedHeart();

    void sendGold(int number, String path);
}

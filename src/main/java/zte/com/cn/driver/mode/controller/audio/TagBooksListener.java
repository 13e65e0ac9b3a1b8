/*
 * Adapter that forwards each square audio list reply to the tag controller it was created with;
 * updateBooks then appends the books and broadcasts the change.
 */
package zte.com.cn.driver.mode.controller.audio;

import com.daldatec.netcontrol.model.SquareAudioList;
import com.daldatec.netcontrol.net.SquareManager;

class TagBooksListener extends SquareManager.SquareAudioListListener {

    final AudioBookTagController tagController;

    TagBooksListener(AudioBookTagController tagController) {
        this.tagController = tagController;
    }

    @Override
    public void onGetSquareAudioList(SquareAudioList audioList) {
        tagController.updateBooks(audioList);
    }
}

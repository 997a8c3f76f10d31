/*
 * Runnable that asks the held audio chat item view to refresh itself each time it runs.
 */
package unnamed;

public class RefreshRunnable implements Runnable {
    public final AudioChatItemView target;

    public RefreshRunnable(AudioChatItemView audioChatItemView) {
        this.target = audioChatItemView;
    }

    @Override
    public void run() {
        this.target.refresh();
    }
}

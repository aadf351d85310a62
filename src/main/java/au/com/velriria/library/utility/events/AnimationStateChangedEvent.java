package au.com.velriria.library.utility.events;

/**
 * The parent pager's scroll state (ViewPager.SCROLL_STATE_*), so pages can wait for it to settle.
 */
public class AnimationStateChangedEvent {

    private final int animationState;

    public AnimationStateChangedEvent(int animationState) {
        this.animationState = animationState;
    }

    public int getAnimationState() {
        return animationState;
    }
}

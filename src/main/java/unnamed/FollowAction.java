/*
 * Maps follow and unfollow to the integer codes 1 and 2, read through value or getValue.
 */
package unnamed;

public enum FollowAction {
        follow(1), unfollow(2);

        public int value;

        private FollowAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

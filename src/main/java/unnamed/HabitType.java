package unnamed;

/**
 * 习惯模式: a normal habit, or a challenge habit with coins at stake. The value is the habit's
 * rewardtype.
 */
public enum HabitType {
    normal(0),
    challenge(1);

    public int value;

    HabitType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value other than a challenge's is a normal habit.
     */
    public static HabitType fromValue(int value) {
        return value == challenge.value ? challenge : normal;
    }
}

package unnamed;

import com.cloud.habit.fragment.Fragment;

import java.util.ArrayList;

/**
 * A fragment transaction: a list of ops (1 add, 3 remove, 5 show) run in order once committed.
 * With addToBackStack it is kept on the manager's back stack, and Back runs it in reverse.
 * BackStackState saves and rebuilds it.
 */
public final class BackStackRecord extends FragmentTransaction implements Runnable {
    public static final int OP_ADD = 1;
    public static final int OP_REMOVE = 3;
    public static final int OP_SHOW = 5;

    public static final class Op {
        public Op next;
        public int cmd;
        public Fragment fragment;
        public int enterAnim;
        public int exitAnim;
        public int popEnterAnim;
        public int popExitAnim;
        public ArrayList<Fragment> removed;
    }

    final FragmentManagerImpl manager;

    public Op head;
    public int numOp;
    /** Animations given to each op added after they are set. */
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public boolean addToBackStack;
    public boolean allowAddToBackStack = true;
    public String name;
    public int transition;
    public int transitionStyle;
    public int breadCrumbIndex;
    public int breadCrumbTitleRes;
    public CharSequence breadCrumbTitle;
    public int breadCrumbShortTitleRes;
    public CharSequence breadCrumbShortTitle;

    public BackStackRecord(FragmentManagerImpl manager) {
        this.manager = manager;
    }

    /** Appends the op, which takes the record's current animations. */
    public void addOp(Op op) {
        if (head == null) {
            head = op;
        } else {
            Op tail = head;
            while (tail.next != null) tail = tail.next;
            tail.next = op;
        }
        op.enterAnim = enterAnim;
        op.exitAnim = exitAnim;
        op.popEnterAnim = popEnterAnim;
        op.popExitAnim = popExitAnim;
        numOp++;
    }

    @Override
    public FragmentTransaction addFragment(int containerId, Fragment fragment, String tag) {
        fragment.tag = tag;
        fragment.containerId = containerId;
        Op op = new Op();
        op.cmd = OP_ADD;
        op.fragment = fragment;
        addOp(op);
        return this;
    }

    /** Counts this record in the back stack nesting of every fragment its ops hold. */
    public void bumpNesting(int amount) {
        for (Op op = head; op != null; op = op.next) {
            if (op.fragment != null) op.fragment.backStackNesting += amount;
            if (op.removed != null) {
                for (int i = 0; i < op.removed.size(); i++) op.removed.get(i).backStackNesting += amount;
            }
        }
    }

    /**
     * Queues the record on its manager. Without allowStateLoss this throws once the activity's
     * state is saved.
     */
    public void commitRecord(boolean allowStateLoss) {
        manager.enqueueAction(this, allowStateLoss);
    }

    @Override
    public void run() {
        if (addToBackStack) bumpNesting(1);
        for (Op op = head; op != null; op = op.next) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    f.nextAnim = op.enterAnim;
                    manager.addFragment(f);
                    break;
                case OP_REMOVE:
                    f.nextAnim = op.exitAnim;
                    manager.removeFragment(f);
                    break;
                case OP_SHOW:
                    f.nextAnim = op.enterAnim;
                    manager.showFragment(f);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
        manager.moveToState(manager.curState);
        if (addToBackStack) manager.backStack.add(this);
    }

    /** Undoes the ops from the last to the first. */
    public void popFromBackStack() {
        bumpNesting(-1);
        ArrayList<Op> ops = new ArrayList<Op>();
        for (Op op = head; op != null; op = op.next) ops.add(op);
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    f.nextAnim = op.popExitAnim;
                    manager.removeFragment(f);
                    break;
                case OP_REMOVE:
                    f.nextAnim = op.popEnterAnim;
                    manager.addFragment(f);
                    break;
                case OP_SHOW:
                    f.nextAnim = op.popExitAnim;
                    manager.hideFragment(f);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
        manager.moveToState(manager.curState);
    }
}

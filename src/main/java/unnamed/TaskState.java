/*
 * Four task states; the constructor ignores its number, so only the ordinal, which runs 0 to 3,
 * tells values apart.
 */
package unnamed;

public enum TaskState {
	succ(0),
	fail(1),
	cancel(2),
	doing(3);

	private TaskState(int value){
	}
}

package unnamed;

/**
 * A list footer: a spinner while the next page loads, a label once everything is loaded.
 */
public interface FooterView {
    void showLoadAll();

    void showLoading();
}

package unnamed;

/**
 * What the toolbar's search view reports.
 */
public interface SearchListener {
    void onSearchOpened();

    void onQuerySubmitted(String query);

    void onQueryChanged(String query);

    void onSearchClosed();
}

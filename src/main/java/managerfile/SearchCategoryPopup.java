package managerfile;

/**
 * The search category popup of the address bar. BaseAddressBarController only holds and drops a
 * reference to it; the popup itself comes with the search screens.
 */
public class SearchCategoryPopup {
}

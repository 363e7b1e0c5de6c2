/*
 * Hands out filter chains from one eagerly created, shared factory instance. createChain picks
 * between two FilterChain subclasses that differ only in the Filter array each supplies through
 * createFilters.
 */
package managerfile;

public class FilterChainFactory {

    private static FilterChainFactory instance = new FilterChainFactory();

    public static FilterChainFactory getInstance() {
        return instance;
    }

    private FilterChainFactory() {

    }

    /**
     * Both choices are built with fromCache set to false. True gives the eight-filter basic chain
     * and false gives the nine-filter full chain.
     */
    public FilterChain createChain(boolean basicOnly) {
        return basicOnly ? new BasicFilterChain(false) : new FullFilterChain(false);
    }

    public static class FullFilterChain extends FilterChain {

        public FullFilterChain(boolean fromCache) {
            super(fromCache);
        }

        @Override
        protected Filter[] createFilters() {
            // Same filters, in the same order, as the basic chain, with FilterTypeJ added at the
            // end.
            return new Filter[]{
                    new FilterTypeI(),
                    new FilterTypeT(),
                    new FilterTypeP(),
                    new FilterTypeS(),
                    new FilterTypeH(),
                    new FilterTypeU(),
                    new FilterTypeK(),
                    new FilterTypeM(),
                    new FilterTypeJ(),};
        }

    }

    public static class BasicFilterChain extends FilterChain {
        public BasicFilterChain(boolean fromCache) {
            super(fromCache);
        }

        @Override
        protected Filter[] createFilters() {
            return new Filter[]{
                    new FilterTypeI(),
                    new FilterTypeT(),
                    new FilterTypeP(),
                    new FilterTypeS(),
                    new FilterTypeH(),
                    new FilterTypeU(),
                    new FilterTypeK(),
                    new FilterTypeM(),};
        }

    }

}

package unnamed;

/**
 * Which page of a list a request loads: the first page (a refresh), the next page, or the copy
 * kept in the cache.
 */
public enum LoadType {
    FirstPage,
    NextPage,
    CachePage
}

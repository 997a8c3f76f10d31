package unnamed;

/**
 * How the params of a request are sent. TEXT: a form body
 * (application/x-www-form-urlencoded, UTF-8), or multipart/form-data when a value is a File or a
 * byte[] (an upload).
 */
public enum ContentType {
    TEXT
}

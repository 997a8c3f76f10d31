package unnamed;

/**
 * Reply of an upload (ImageCompressor.upload): the URL the server keeps the file at.
 */
public class AvatarResult extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String url;
}

/*
 * Pairs a folder path with an extensions string. Both values are stored as given, with no parsing
 * or checking, so any splitting of the extensions text is left to callers.
 */
package at.dradatro.server.comm.resources.data.sportsync;

public class FolderData {
    
    public FolderData() {
        
    }

    /**
     * Assigns both fields directly; the no-argument constructor instead leaves them null so that
     * the setters can fill them.
     */
    public FolderData(String path, String extensions) {
        this.path = path;
        this.extensions = extensions;
    }
    
    /**
     * ==================================================
     * PATH
     * ==================================================
     */
    private String path;
    
    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
    
    /**
     * ==================================================
     * EXTENSIONS
     * ==================================================
     */
    private String extensions;
    
    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }

    public String getExtensions() {
        return extensions;
    }
}

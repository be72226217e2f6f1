/*
 * A mutable record with no logic. Only id, name, version, key and bookNumber can be read back;
 * category, author, publisher, publish year and description can be set but not read here.
 */
package church.project.weeklybible.model;

/**
 * One book of weekly lectures as listed in TCN-ALL-BOOK.txt; key is its entry key in that file and
 * bookNumber the 1-based position used while versions are checked one book after another.
 */
public class Book {
    private String id;
    private String name;
    private String categoryName;
    private String categoryId;
    private String author;
    private String publisher;
    private String publishYear;
    private String description;
    /**
     * Held as plain text; this class does no comparison of versions.
     */
    private String version;
    private String key;
    /**
     * Defaults to 0 until setBookNumber is called, and values set by callers start at 1.
     */
    private int bookNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublishYear(String publishYear) {
        this.publishYear = publishYear;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getBookNumber() {
        return bookNumber;
    }

    public void setBookNumber(int bookNumber) {
        this.bookNumber = bookNumber;
    }
}

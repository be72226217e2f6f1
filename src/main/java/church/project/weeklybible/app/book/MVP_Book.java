/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package church.project.weeklybible.app.book;

public class MVP_Book {
}

package app.ui;

/*
class to hold one section of the grid,
used by SectionsFragment and SectionAdapter.
 */
class SectionItem {
    /**
     * "_P" for the profile sections, or "Grating" / "Mesh".
     */
    String sectionId;
    /**
     * Drawable name, looked up at run time.
     */
    String icon;
    String title;

    SectionItem(String sectionId, String icon, String title) {
        this.sectionId = sectionId;
        this.icon = icon;
        this.title = title;
    }
}

// Stand-in for qqtheme AndroidPicker's cn.qqtheme.framework.entity.WheelItem (library not served by any registry):
// an item that gives its own text for a picker wheel (other items show their toString()).
package cn.qqtheme.framework.entity;

public interface WheelItem {
    String getName();
}

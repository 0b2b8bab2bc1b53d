/*
 * Registers the app's own mapper, so binding lookups by layout id or tag reach the app's layouts.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates: it delegates to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.cyvefen.buys.listener.DataBinderMapperImpl());
  }
}

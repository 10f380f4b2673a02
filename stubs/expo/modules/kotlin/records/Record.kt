// Stand-in for Expo's records (expo-modules-core cannot be built here): a Record's @Field properties
// are the ones the host fills from a JavaScript object.
package expo.modules.kotlin.records

interface Record

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class Field

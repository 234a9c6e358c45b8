/*
 * Keeps a named result with a string map whose keys lose one leading "<" and one trailing ">", so
 * a value put under "<a>" is read back with getValue("a").
 */
package x.grammar.se

class X4Result (var exprName: String,var expr:String="",var data:String="") {
    private var innerValue : HashMap<String,String> = HashMap()

    fun getValue(key:String) : String{
        // A missing key gives an empty string instead of null.
        return innerValue.get(key)?:""
    }

    fun putValue( key: String,value : String){
        // strip surrounding angle brackets from the key
        var key  = key
        if(key.startsWith("<")) key = key.substring(1,key.length)
        if(key.endsWith(">")) key = key.substring(0,key.length-1)
        innerValue.put(key,value)
    }

    override fun toString(): String {
        return  data + "->" +innerValue.toString()
    }
}

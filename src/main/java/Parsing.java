/**
 * Pulls tagged values out of a server reply by scanning it one character at a time. The digits
 * after "<code>" up to the next '<' become the integer code. The text after each "<msg>" is
 * appended to a running message, with '*' shown as α and " \n" after each one. That running text
 * is never cleared, so getMsg returns every message this instance has read.
 */
class Parsing{

   
     
    private int code = 0, an = 0;
        private String msg = "",ccc="",c1="",xxx;

    public Parsing() {
       
    }

    // Reads the <code> and <msg> values of a response, up to its end; a '*' in a message is shown as alpha
    public void process(String response) {
        for (int j = 0; j < response.length(); ) {
            if (j + 6 < response.length() && response.substring(j, j + 6).equals("<code>")) {
                j += 6;
                String codeText = "";
                while (j < response.length() && response.charAt(j) != '<') {
                    codeText += response.charAt(j);
                    j++;
                }
                // An empty or non-numeric value, as in "<code></code>", makes parseInt throw
                // NumberFormatException out of process.
                code = Integer.parseInt(codeText);

                continue;
            }
            if (j + 5 < response.length() && response.substring(j, j + 5).equals("<msg>")) {
                j = j + 5;
                msg = "";

                while (j < response.length() && response.charAt(j) != '<') {
                    msg = msg + response.charAt(j);
                    ccc = response.substring(j, j + 1);
                    xxx = ccc;
                    String alpha="\u03b1";
                    
                    if (xxx.equals("*")) {
                        xxx = alpha;
                    }
                    if ((xxx.equals("*"))) {
                        xxx = xxx.substring(2, 5);
                    }
                    c1+= xxx;
                    j++;
                }
                c1+=" \n";
                continue;
            }
                j++;
        }
        
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return c1;
    }

}

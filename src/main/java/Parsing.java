class Parsing{

   
     
    private int code = 0, an = 0;
        private String msg = "",ccc="",c1="",xxx;

    public Parsing() {
       
    }

    // Reads the <code> and <msg> values of a response; a '*' in a message is shown as alpha plus the next four characters
    public void process(String response) {
        for (int j = 0; j < response.length(); ) {
            if (j + 6 < response.length() && response.substring(j, j + 6).equals("<code>")) {
                j += 6;
                String codeText = "";
                while (response.charAt(j) != '<') {
                    codeText += response.charAt(j);
                    j++;
                }
                code = Integer.parseInt(codeText);

                continue;
            }
            if (j + 5 < response.length() && response.substring(j, j + 5).equals("<msg>")) {
                j = j + 5;
                msg = "";

                while (response.charAt(j) != '<') {
                    msg = msg + response.charAt(j);
                    ccc = response.substring(j, j + 1);
                    xxx = ccc;
                    String alpha="\u03b1";
                    
                    if (xxx.equals("*")) {
                        xxx = alpha + response.substring(j+1, j +5);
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

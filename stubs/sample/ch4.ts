stream 4
